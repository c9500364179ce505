package com.bellalio.workflow.script;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import bsh.EvalError;
import bsh.Interpreter;

import workflow.script.ParameterContext;
import workflow.script.ScriptException;
import workflow.script.ScriptParameter;
import workflow.script.interpretor.ScriptInterpretor;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.xpdl.WorkflowTransition;

/**
 * Runs the Condition text of a transition with BeanShell. Each parameter of the context is a
 * variable of its name; the value of the last statement is the answer, and the variables' values
 * afterwards go back into the context. Example: "result = \"big\"; amount > 1000".
 */
public class ScriptInterpretorImpl implements ScriptInterpretor {

    public boolean evalute(WorkflowWork workflowWork, WorkflowTransition workflowTransition,
                           ParameterContext context) throws ScriptException {
        Interpreter interpreter = new Interpreter();
        try {
            List names = new ArrayList();
            for (Iterator it = context.getParameterNames(); it.hasNext();) {
                String name = (String) it.next();
                names.add(name);
                interpreter.set(name, context.getParameter(name).getValue());
            }
            Object result = interpreter.eval(workflowTransition.getScriptFileName());
            for (int i = 0; i < names.size(); i++) {
                String name = (String) names.get(i);
                context.putParameter(new ScriptParameter(name, context.getParameter(name).getType(),
                                                         interpreter.get(name)));
            }
            if (!(result instanceof Boolean)) {
                throw new ScriptException(new IllegalArgumentException("condition is not boolean: "
                                                                        + workflowTransition.getScriptFileName()));
            }
            return ((Boolean) result).booleanValue();
        } catch (EvalError ex) {
            throw new ScriptException(ex);
        }
    }
}
