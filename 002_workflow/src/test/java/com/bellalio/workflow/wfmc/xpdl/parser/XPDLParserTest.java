/*
 * Tests for the XPDL parser, run against the sample definition file and against a minimal invalid
 * package. One test parses the file directly and walks the resulting model: package attributes,
 * the main process's activities and transitions, join, split and performer types, implementations,
 * applications and parameters. The other two tests go through parseValidating, which turns
 * validation on and captures whatever is printed to standard error during the parse. System.err is
 * shared by the whole process, so it is swapped for the parse and put back afterwards.
 */
package com.bellalio.workflow.wfmc.xpdl.parser;

import static org.junit.Assert.*;

import com.bellalio.workflow.store.factory.XPDLParserFactoryImpl;
import com.bellalio.workflow.wfmc.xpdl.ActivityImpl;
import com.bellalio.workflow.wfmc.xpdl.ApplicationImpl;
import com.bellalio.workflow.wfmc.xpdl.TransitionImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

import workflow.WorkflowException;
import workflow.wfmc.xpdl.WorkflowActivity;
import workflow.wfmc.xpdl.WorkflowPackage;
import workflow.wfmc.xpdl.WorkflowParameter;
import workflow.wfmc.xpdl.WorkflowProcess;
import workflow.wfmc.xpdl.WorkflowTransition;
import workflow.wfmc.xpdl.activity.JoinType;
import workflow.wfmc.xpdl.activity.PerformerType;
import workflow.wfmc.xpdl.activity.SplitType;
import workflow.wfmc.xpdl.activity.SubFlowImplementation;
import workflow.wfmc.xpdl.activity.ToolImplementation;
import workflow.wfmc.xpdl.activity.ToolSet;
import workflow.wfmc.xpdl.ext.ExtendedAttribute;

public class XPDLParserTest {
    /**
     * The path is relative, so it resolves against the working directory; the tests must run from
     * the module root.
     */
    static final File SAMPLE = new File("conf/sample.xpdl");

    /** Parses with validating on and returns what the validation printed. */
    static String parseValidating(InputStream in, WorkflowPackage[] out) throws Exception {
        XPDLParserFactoryImpl factory = new XPDLParserFactoryImpl();
        factory.setValidating(true);
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            out[0] = factory.newXPDLParser().parse(in);
        } finally {
            // Restoring in finally keeps a failing parse from leaving System.err redirected for
            // later tests, while the exception still propagates to the caller.
            System.setErr(old);
        }
        return err.toString();
    }

    @Test
    public void parseFileGivesTheWholeModel() throws Exception {
        WorkflowPackage pkg = new XPDLParserFactoryImpl().newXPDLParser().parse(SAMPLE);
        assertEquals("pkg.sample", pkg.getUUID());
        assertEquals("main", ((ExtendedAttribute) pkg.getExtendedAttributes().get("ID_PROCESS_MAIN")).getValue());
        assertEquals(2, pkg.getWorkflowProcesses().size());
        WorkflowProcess main = pkg.getMainProcess();
        assertEquals("begin", main.getBeginActivity().getUUID());
        assertEquals("end", main.getEndActivity().getUUID());

        WorkflowActivity andjoin = main.findWorkflowActivity("andjoin");
        WorkflowActivity approve = main.findWorkflowActivity("approve");
        WorkflowTransition t = main.findWorkflowTransition("t_andjoin_approve");
        // assertSame proves the transition points at the very objects findWorkflowActivity
        // returns, so the graph is linked rather than rebuilt from ids.
        assertSame(andjoin, t.getFromWorkflowActivity());
        assertSame(approve, t.getToWorkflowActivity());
        assertTrue(andjoin.getOutTransitions().contains(t) && approve.getInTransitions().contains(t));
        assertEquals("amount > 1000", t.getScriptFileName());
        assertTrue(((TransitionImpl) t).getExtendedAttributes().containsKey("NOTE"));
        assertEquals(JoinType.JOIN_AND, andjoin.getJoinType());
        assertEquals(SplitType.SPLIT_XOR, andjoin.getSplitType());
        assertEquals(JoinType.JOIN_OR, main.findWorkflowActivity("orjoin").getJoinType());
        assertEquals("[manager]", approve.getPerformers().toString());
        assertEquals(PerformerType.PERFORMER_AUTOMATION, andjoin.getPerformerType());
        assertTrue(main.findWorkflowActivity("check").getImplementation() instanceof ToolSet);
        assertEquals("sub", ((SubFlowImplementation) main.findWorkflowActivity("review").getImplementation()).getProcessID());
        ((ActivityImpl) approve).addToolImplementation(new ToolImplementation());   // over the NoImplementation the parse set
        assertTrue(approve.getImplementation() instanceof ToolSet);

        assertEquals("com.bellalio.workflow.sample.CheckAmount",
            ((ApplicationImpl) pkg.findWorkflowApplication("app.check")).getQualifiedClassName());
        assertEquals(1, ((ApplicationImpl) pkg.findWorkflowApplication("app.check")).findFormalParameter("amount").getIndex());
        WorkflowParameter amount = pkg.findWorkflowParameter("amount");
        // The parameter's type resolves to the primitive int class, while getValue still gives the
        // raw text "100".
        assertEquals(int.class, amount.getType());
        assertEquals("100", amount.getValue());
    }

    @Test
    public void parseStreamValidatesTheSample() throws Exception {
        WorkflowPackage[] pkg = new WorkflowPackage[1];
        String err = parseValidating(new FileInputStream(SAMPLE), pkg);
        // The captured text doubles as the assertion message, so a failure shows exactly what the
        // validation printed.
        assertFalse(err, err.contains("must be set"));
        // The sample's main process is expected to hold 13 transitions after a validating stream
        // parse.
        assertEquals(13, pkg[0].getMainProcess().getWorkflowTransitions().size());
    }

    @Test
    public void invalidPackageIsRefused() throws Exception {
        WorkflowPackage[] pkg = new WorkflowPackage[1];
        try {
            // This package has only an Id and no ID_PROCESS_MAIN extended attribute, so validation
            // should throw; fail() is reached only if the parse returns normally.
            parseValidating(new ByteArrayInputStream("<Package Id=\"pkg.bad\"/>".getBytes()), pkg);
            fail();
        } catch (WorkflowException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("'ID_PROCESS_MAIN' must be set"));
        }
    }
}
