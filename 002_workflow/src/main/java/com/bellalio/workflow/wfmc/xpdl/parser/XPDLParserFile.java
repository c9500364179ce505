/*
 * Turns an XPDL document read from a stream into a WorkflowPackage object graph. It builds a fresh
 * Commons Digester with path-based rules for the package and its header, data fields, processes,
 * activities, transitions and applications. parseFile runs the parse and, only when the given
 * parser reports it is validating, checks required extended attributes with validatePackage. It
 * then always runs formatPackage, which links each transition into its activities' in and out
 * lists and sets implementation, activity type and performer type from extended attributes. Any
 * failure along the way reaches the caller as a WorkflowException.
 */
package com.bellalio.workflow.wfmc.xpdl.parser;

import com.bellalio.commons.util.converters.ClassConverter;
import com.bellalio.workflow.wfmc.xpdl.parser.converters.JoinTypeConverter;
import com.bellalio.workflow.wfmc.xpdl.parser.converters.ParameterModeConverter;
import com.bellalio.workflow.wfmc.xpdl.parser.converters.SplitTypeConverter;
import com.bellalio.workflow.wfmc.xpdl.parser.xmlrules.ActivityRuleSet;
import com.bellalio.workflow.wfmc.xpdl.parser.xmlrules.ApplicationRuleSet;
import com.bellalio.workflow.wfmc.xpdl.parser.xmlrules.DataFieldRuleSet;
import com.bellalio.workflow.wfmc.xpdl.parser.xmlrules.PackageHeaderRuleSet;
import com.bellalio.workflow.wfmc.xpdl.parser.xmlrules.PackageRuleSet;
import com.bellalio.workflow.wfmc.xpdl.parser.xmlrules.ProcessHeaderRuleSet;
import com.bellalio.workflow.wfmc.xpdl.parser.xmlrules.ProcessRuleSet;
import com.bellalio.workflow.wfmc.xpdl.parser.xmlrules.SetAliasPropertyRule;
import com.bellalio.workflow.wfmc.xpdl.parser.xmlrules.TransitionRuleSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.digester.Digester;

import workflow.WorkflowException;
import workflow.wfmc.xpdl.WorkflowActivity;
import workflow.wfmc.xpdl.WorkflowApplication;
import workflow.wfmc.xpdl.WorkflowPackage;
import workflow.wfmc.xpdl.WorkflowProcess;
import workflow.wfmc.xpdl.WorkflowTransition;
import workflow.wfmc.xpdl.activity.ActivityType;
import workflow.wfmc.xpdl.activity.Implementation;
import workflow.wfmc.xpdl.activity.NoImplementation;
import workflow.wfmc.xpdl.activity.PageImplementation;
import workflow.wfmc.xpdl.activity.PerformerType;
import workflow.wfmc.xpdl.ext.ExtendedAttribute;
import workflow.wfmc.xpdl.parser.XPDLParser;

/**
 * Has only static methods and keeps no state of its own; the only outside input besides the stream
 * is the validating flag read from the parser argument.
 */
public class XPDLParserFile {
    /**
     * The parser argument is used only for isValidating, so validation can be switched per parser
     * while the digester rules stay the same.
     */
    public static WorkflowPackage parseFile(XPDLParser parser, InputStream inputStream)
        throws WorkflowException {
        WorkflowPackage result = null;
        Digester digester = null;

        try {
            // A new digester is built for every call, so no digester stack or rule state is shared
            // between parses; only the converter registrations are global.
            digester = createXPDLDigester();
            digester.parse(inputStream);
            // The root is the first object pushed, the PackageImpl created for the Package
            // element; when the document root is not Package, no object is created and getRoot
            // gives null, which makes the next step fail with a NullPointerException that the
            // catch-all wraps.
            result = (WorkflowPackage) digester.getRoot();

            //校验XPDL文件
            if (parser.isValidating()) {
                // validatePackage returns exceptions instead of throwing them, so every missing
                // attribute in the package is found in one pass before anything is thrown.
                List errList = validatePackage(result);
                int errSize = errList.size();

                // Every error is printed, then the first is thrown, so an invalid package is
                // neither formatted nor returned.
                if (errSize > 0) {
                    for (int i = 0; i < errSize; i++) {
                        WorkflowException except = (WorkflowException) errList.get(i);
                        except.printStackTrace();
                    }
                    throw (WorkflowException) errList.get(0);
                }
            }
            //连接转移与活动，并根据扩展属性设置活动的实现、类型和执行者类型
            result = formatPackage(result);
        } catch (IOException ioe) {
            // Read failures on the stream keep the IOException as the cause of the
            // WorkflowException.
            throw new WorkflowException(ioe);
        } catch (Exception e) {
            // SAX errors, the first validation error, failed casts and runtime failures from
            // validation or formatting are all wrapped, so callers see only WorkflowException.
            throw new WorkflowException(e);
        }
        // Reached only after formatPackage has dereferenced the package, so the value returned
        // here is never null.
        return result;
    }

    /**
     * For each element kind, two SetAliasPropertyRule instances with the pairs UUID/Id and
     * name/Name are added on the bare element path. A rule set is then added with the same path
     * plus a trailing slash as its prefix.
     */
    private static Digester createXPDLDigester() {
        Digester digester = new Digester();
        configDigester(digester);

        // The class is given by name and loaded through the class loader set in configDigester. It
        // is the only object creation added directly in this method, and it becomes the digester
        // root.
        digester.addObjectCreate("Package", "com.bellalio.workflow.wfmc.xpdl.PackageImpl");
        // Digester fires rules on one pattern in the order they were added, so these alias rules
        // run after the object create above and act on the new package object at the top of the
        // stack.
        digester.addRule("Package", new SetAliasPropertyRule("UUID", "Id"));
        digester.addRule("Package", new SetAliasPropertyRule("name", "Name"));

        digester.addRuleSet(new PackageRuleSet("Package/"));
        digester.addRuleSet(new PackageHeaderRuleSet("Package/PackageHeader/"));

        digester.addRule("Package/DataFields/DataField",
            new SetAliasPropertyRule("UUID", "Id"));
        digester.addRule("Package/DataFields/DataField",
            new SetAliasPropertyRule("name", "Name"));
        digester.addRuleSet(new DataFieldRuleSet("Package/DataFields/DataField/"));

        digester.addRule("Package/WorkflowProcesses/WorkflowProcess",
            new SetAliasPropertyRule("UUID", "Id"));
        digester.addRule("Package/WorkflowProcesses/WorkflowProcess",
            new SetAliasPropertyRule("name", "Name"));
        digester.addRuleSet(new ProcessRuleSet("Package/WorkflowProcesses/WorkflowProcess/"));
        // No object is created for ProcessHeader in this method, so addSetProperties copies the
        // header's attributes onto whatever object is on top of the stack when that element is
        // reached.
        digester.addSetProperties("Package/WorkflowProcesses/WorkflowProcess/ProcessHeader");
        digester.addRuleSet(new ProcessHeaderRuleSet(
                "Package/WorkflowProcesses/WorkflowProcess/ProcessHeader/"));

        digester.addRule("Package/WorkflowProcesses/WorkflowProcess/Activities/Activity",
            new SetAliasPropertyRule("UUID", "Id"));
        digester.addRule("Package/WorkflowProcesses/WorkflowProcess/Activities/Activity",
            new SetAliasPropertyRule("name", "Name"));
        digester.addRuleSet(new ActivityRuleSet(
                "Package/WorkflowProcesses/WorkflowProcess/Activities/Activity/"));

        digester.addRule("Package/WorkflowProcesses/WorkflowProcess/Transitions/Transition",
            new SetAliasPropertyRule("UUID", "Id"));
        digester.addRule("Package/WorkflowProcesses/WorkflowProcess/Transitions/Transition",
            new SetAliasPropertyRule("name", "Name"));
        digester.addRuleSet(new TransitionRuleSet(
                "Package/WorkflowProcesses/WorkflowProcess/Transitions/Transition/"));

        digester.addRule("Package/Applications/Application",
            new SetAliasPropertyRule("UUID", "Id"));
        digester.addRule("Package/Applications/Application",
            new SetAliasPropertyRule("name", "Name"));
        digester.addRuleSet(new ApplicationRuleSet("Package/Applications/Application/"));

        return digester;
    }

    /**
     * Returns the same digester it was given, after changing it in place.
     */
    private static Digester configDigester(Digester digester) {
        // DTD or schema validation by the SAX parser is off; the only checks made on content are
        // the attribute rules in validatePackage.
        digester.setValidating(false);
        digester.setNamespaceAware(true);

        //禁止解析外部实体
        try {
            // With both features false, the SAX parser does not fetch or expand external general
            // or parameter entities referenced by the document.
            digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
            digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
            // the underlying parser does not support these features; keep its defaults
        }

        // addObjectCreate loads classes by name through this loader, which makes the PackageImpl
        // lookup depend on this class's own loader rather than the thread's context loader.
        digester.setClassLoader(XPDLParserFile.class.getClassLoader());
        // ConvertUtils keeps a static, JVM-wide registry, so these converters are re-registered on
        // every parse.
        ConvertUtils.register(new ParameterModeConverter(),
            workflow.wfmc.xpdl.parameter.ParameterMode.class);
        ConvertUtils.register(new JoinTypeConverter(),
            workflow.wfmc.xpdl.activity.JoinType.class);
        ConvertUtils.register(new SplitTypeConverter(),
            workflow.wfmc.xpdl.activity.SplitType.class);
        // The ClassConverter is registered for Class.class, so property values whose target type
        // is Class go through it.
        ConvertUtils.register(new ClassConverter(), Class.class);
        return digester;
    }

    /**
     * 校验Package
     */
    protected static List validatePackage(WorkflowPackage workflowPackage) {
        // An empty list means the package passed. Errors are appended in a fixed order: package,
        // applications, process begin/end, activity types, performers. parseFile throws whichever
        // error comes first in that order.
        List errorList = new ArrayList();

        //Package属性校验
        Map attributes = null;
        ExtendedAttribute attribute = null;
        attributes = workflowPackage.getExtendedAttributes();
        // A missing attribute and one with a null or empty value give the same error message, so
        // both cases are treated as "not set".
        attribute = (ExtendedAttribute) attributes.get("ID_PROCESS_MAIN");

        if (attribute != null) {
            String processId = attribute.getValue();

            if ((processId == null) || (processId.length() == 0)) {
                errorList.add(new WorkflowException(
                        "package attribute 'ID_PROCESS_MAIN' must be set.{packageID=" +
                        workflowPackage.getUUID() + "}"));
            }
        } else {
            errorList.add(new WorkflowException(
                    "package attribute 'ID_PROCESS_MAIN' must be set.{packageID=" +
                    workflowPackage.getUUID() + "}"));
        }

        List appList = workflowPackage.getWorkflowApplications();
        WorkflowApplication app = null;

        // Each application needs a non-empty APPLICATION_QUALIFIED_CLASS_NAME. Only presence is
        // checked here, not whether such a class exists.
        for (int i = 0; i < appList.size(); i++) {
            app = (WorkflowApplication) appList.get(i);
            attributes = app.getExtendedAttributes();
            attribute = (ExtendedAttribute) attributes.get("APPLICATION_QUALIFIED_CLASS_NAME");

            if (attribute != null) {
                String className = attribute.getValue();

                if ((className == null) || (className.length() == 0)) {
                    errorList.add(new WorkflowException(
                            "application attribute 'APPLICATION_QUALIFIED_CLASS_NAME'" +
                            " must be set.{packageID=" + workflowPackage.getUUID() +
                            ",applicationID=" + app.getUUID() + "}"));
                }
            } else {
                errorList.add(new WorkflowException(
                        "application attribute 'APPLICATION_QUALIFIED_CLASS_NAME'" +
                        " must be set.{packageID=" + workflowPackage.getUUID() +
                        ",applicationID=" + app.getUUID() + "}"));
            }
        }

        /////////////////////////////////////////////////////
        List processList = workflowPackage.getWorkflowProcesses();
        WorkflowProcess workflowProcess = null;
        String activityId = null;

        for (int i = 0; i < processList.size(); i++) {
            workflowProcess = (WorkflowProcess) processList.get(i);
            attributes = workflowProcess.getExtendedAttributes();
            // A process can add up to two errors, one for ID_ACTIVITY_BEGIN and one for
            // ID_ACTIVITY_END. The values are checked only for being non-empty, not for naming an
            // existing activity.
            attribute = (ExtendedAttribute) attributes.get("ID_ACTIVITY_BEGIN");

            if (attribute != null) {
                activityId = attribute.getValue();

                if ((activityId == null) || (activityId.length() == 0)) {
                    errorList.add(new WorkflowException(
                            "process attribute 'ID_ACTIVITY_BEGIN'" +
                            " must be set.{packageID=" + workflowPackage.getUUID() +
                            ",processID=" + workflowProcess.getUUID() + "}"));
                }
            } else {
                errorList.add(new WorkflowException(
                        "process attribute 'ID_ACTIVITY_BEGIN'" +
                        " must be set.{packageID=" + workflowPackage.getUUID() +
                        ",processID=" + workflowProcess.getUUID() + "}"));
            }

            // The same attribute map is reused for the end check, so both lookups read the
            // process's own extended attributes.
            attribute = (ExtendedAttribute) attributes.get("ID_ACTIVITY_END");

            if (attribute != null) {
                activityId = attribute.getValue();

                if ((activityId == null) || (activityId.length() == 0)) {
                    errorList.add(new WorkflowException(
                            "process attribute 'ID_ACTIVITY_END'" +
                            " must be set.{packageID=" + workflowPackage.getUUID() +
                            ",processID=" + workflowProcess.getUUID() + "}"));
                }
            } else {
                errorList.add(new WorkflowException(
                        "process attribute 'ID_ACTIVITY_END' must be set.{packageID=" +
                        workflowPackage.getUUID() + ",processID=" +
                        workflowProcess.getUUID() + "}"));
            }
        }

        /////////////////////////////////////////////////////
        List activies = null;
        WorkflowActivity activity = null;
        int activitySize = 0;
        String activity_type = null;

        // Second walk over the same processes, this time visiting every activity in each process
        // for its ACTIVITY_TYPE.
        for (int i = 0; i < processList.size(); i++) {
            workflowProcess = (WorkflowProcess) processList.get(i);
            activies = workflowProcess.getWorkflowActivities();
            activitySize = activies.size();

            for (int j = 0; j < activitySize; j++) {
                activity = (WorkflowActivity) activies.get(j);
                attributes = activity.getExtendedAttributes();
                attribute = (ExtendedAttribute) attributes.get("ACTIVITY_TYPE");

                if (attribute != null) {
                    activity_type = attribute.getValue();

                    if ((activity_type == null) || (activity_type.length() == 0)) {
                        errorList.add(new WorkflowException(
                                "activity attribute 'ACTIVITY_TYPE'" +
                                " must be set.{packageID=" + workflowPackage.getUUID() +
                                ",processID=" + workflowProcess.getUUID() +
                                ",activityID=" + activity.getUUID() + "}"));
                    }
                } else {
                    errorList.add(new WorkflowException(
                            "activity attribute 'ACTIVITY_TYPE' must be set.{packageID=" +
                            workflowPackage.getUUID() + ",processID=" +
                            workflowProcess.getUUID() + ",activityID=" +
                            activity.getUUID() + "}"));
                }
            }
        }
        
        /////////////////////////////////////////////////////
        activies = null;
        activity = null;
        activitySize = 0;
        String performer_type = null;

        for (int i = 0; i < processList.size(); i++) {
            workflowProcess = (WorkflowProcess) processList.get(i);
            activies = workflowProcess.getWorkflowActivities();
            activitySize = activies.size();

            for (int j = 0; j < activitySize; j++) {
                activity = (WorkflowActivity) activies.get(j);
                attributes = activity.getExtendedAttributes();

                //判断业务活动才需要执行者
                attribute = (ExtendedAttribute) attributes.get("ACTIVITY_TYPE");

                // A performer is required when ACTIVITY_TYPE is absent or parses to the business
                // type. For example, an activity with no extended attributes at all yields two
                // errors: one from the ACTIVITY_TYPE loop above and one for PERFORMER_TYPE here.
                if ((attribute == null) ||
                        ActivityType.parse(attribute.getValue())
                            .equals(ActivityType.ACTIVITY_BUSINESS)) {
                    // Non-business activities skip this check entirely, so their PERFORMER_TYPE
                    // may be missing without any error.
                    attribute = (ExtendedAttribute) attributes.get("PERFORMER_TYPE");

                    if (attribute != null) {
                        performer_type = attribute.getValue();

                        if ((performer_type == null) || (performer_type.length() == 0)) {
                            errorList.add(new WorkflowException(
                                    "activity attribute 'PERFORMER_TYPE'" +
                                    " must be set.{packageID=" +
                                    workflowPackage.getUUID() + ",processID=" +
                                    workflowProcess.getUUID() + ",activityID=" +
                                    activity.getUUID() + "}"));
                        }
                    } else {
                        errorList.add(new WorkflowException(
                                "activity attribute 'PERFORMER_TYPE'" +
                                " must be set.{packageID=" + workflowPackage.getUUID() +
                                ",processID=" + workflowProcess.getUUID() +
                                ",activityID=" + activity.getUUID() + "}"));
                    }
                }
            }
        }

        // Returned as a raw list whose elements are all WorkflowException, matching the cast in
        // parseFile.
        return errorList;
    }

    /**
     * 格式化
     */
    protected static WorkflowPackage formatPackage(WorkflowPackage workflowPackage) {
        // Runs in two passes over the processes: first the transitions are linked into activities,
        // then each activity is set from its extended attributes. The package is changed in place.
        List processList = workflowPackage.getWorkflowProcesses();
        WorkflowProcess workflowProcess = null;
        List transitions = null;
        WorkflowTransition transition = null;
        int transSize = 0;
        WorkflowActivity fromActivity = null;
        WorkflowActivity toActivity = null;

        for (int i = 0; i < processList.size(); i++) {
            workflowProcess = (WorkflowProcess) processList.get(i);
            transitions = workflowProcess.getWorkflowTransitions();
            transSize = transitions.size();

            // Example: a transition T from activity A to activity B adds T to A's out list and to
            // B's in list. The lists are appended to and never cleared, so running this method
            // twice on one package would list each transition twice.
            for (int j = 0; j < transSize; j++) {
                transition = (WorkflowTransition) transitions.get(j);
                fromActivity = transition.getFromWorkflowActivity();
                toActivity = transition.getToWorkflowActivity();

                // A transition whose from or to activity is null stops the pass with a
                // NullPointerException, which parseFile wraps.
                fromActivity.getOutTransitions().add(transition);
                toActivity.getInTransitions().add(transition);
            }
        }

        List activies = null;
        WorkflowActivity activity = null;
        int activitySize = 0;
        Map attributes = null;
        ExtendedAttribute attribute = null;
        Implementation impl = null;

        for (int i = 0; i < processList.size(); i++) {
            workflowProcess = (WorkflowProcess) processList.get(i);
            activies = workflowProcess.getWorkflowActivities();
            activitySize = activies.size();

            for (int j = 0; j < activitySize; j++) {
                activity = (WorkflowActivity) activies.get(j);
                attributes = activity.getExtendedAttributes();
                impl = activity.getImplementation();

                // Only an activity whose current implementation is a NoImplementation and which
                // has PAGE_URL gets a PageImplementation carrying that URL. Any other
                // implementation is kept even when PAGE_URL is present.
                if ((impl != null) && (impl instanceof NoImplementation)) {
                    attribute = (ExtendedAttribute) attributes.get("PAGE_URL");

                    if (attribute != null) {
                        activity.setImplementation(new PageImplementation(
                                attribute.getValue()));
                    }
                }

                // Activity and performer types are set only when the attribute exists; otherwise
                // the activity keeps the type it already had from parsing.
                attribute = (ExtendedAttribute) attributes.get("ACTIVITY_TYPE");

                if (attribute != null) {
                    activity.setActivityType(ActivityType.parse(attribute.getValue()));
                }

                attribute = (ExtendedAttribute) attributes.get("PERFORMER_TYPE");

                if (attribute != null) {
                    activity.setPerformerType(PerformerType.parse(
                            attribute.getValue()));
                }
                
            }
        }

        // The same instance that came in is returned, now with transitions linked and types set.
        return workflowPackage;
    }
}
