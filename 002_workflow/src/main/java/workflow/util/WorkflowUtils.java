/*
 * Resolves who receives work at the target activity of a transition by turning that activity's
 * performer ids into participants through the user database of the given service. The single
 * static method walks the ids in order and appends members without duplicates, so the result keeps
 * the order in which each participant was first seen.
 */
package workflow.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import workflow.WorkflowException;
import workflow.services.WorkflowService;
import workflow.store.UserDatabase;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.usermodel.Department;
import workflow.wfmc.usermodel.Group;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.usermodel.Role;
import workflow.wfmc.xpdl.WorkflowActivity;
import workflow.wfmc.xpdl.WorkflowProcess;
import workflow.wfmc.xpdl.WorkflowTransition;
import workflow.wfmc.xpdl.activity.PerformerType;

/**
 * Engine helpers.
 */
public class WorkflowUtils {
    /**
     * The participants who get the work at the target of the transition: its Performer ids read
     * after its PERFORMER_TYPE as roles, groups or departments (each of their members) or else as
     * participants, found in the service's user database, each participant once. Unknown ids give nobody.
     */
    public static List getParticipants(WorkflowService workflowService, WorkflowProcess workflowProcess,
                                       WorkflowWork workflowWork, WorkflowTransition workflowTransition)
        throws WorkflowException {
        // Performers and their type are read from the activity the transition leads to.
        WorkflowActivity activity = workflowTransition.getToWorkflowActivity();
        // The type is read once and applies to every id of the activity, so a single activity
        // cannot mix role ids with group ids.
        PerformerType performerType = activity.getPerformerType();
        UserDatabase userDatabase = workflowService.getUserDatabase();
        List participants = new ArrayList();
        // Each id is cast to String, so a performer list holding any other type throws
        // ClassCastException.
        for (Iterator ids = activity.getPerformers().iterator(); ids.hasNext();) {
            // trim strips surrounding spaces before the lookup, so ' r1 ' is looked up as 'r1'.
            String id = ((String) ids.next()).trim();
            // Stays null when the id is not found, which the while loop treats as having no
            // members.
            Iterator members = null;
            if (PerformerType.PERFORMER_ROLE.equals(performerType)) {
                Role role = userDatabase.findRole(id);
                members = (role == null) ? null : role.getParticipants();
            } else if (PerformerType.PERFORMER_GROUP.equals(performerType)) {
                Group group = userDatabase.findGroup(id);
                members = (group == null) ? null : group.getParticipants();
            } else if (PerformerType.PERFORMER_DEPARTMENT.equals(performerType)) {
                Department department = userDatabase.findDepartment(id);
                members = (department == null) ? null : department.getParticipants();
            } else {
                Participant participant = userDatabase.findParticipant(id);
                // Wrapped as a one-element iterator so a single participant goes through the same
                // de-duplicating loop as the members of a role, group or department.
                members = (participant == null) ? null : Collections.singletonList(participant).iterator();
            }
            while ((members != null) && members.hasNext()) {
                Object member = members.next();
                // contains relies on the members' equals and scans the list each time; with roles
                // r1 and r2 both holding p1, p1 is added once, at its first position.
                if (!participants.contains(member)) {
                    participants.add(member);
                }
            }
        }
        // Empty, never null, when the activity lists no performers or none of its ids resolves.
        return participants;
    }
}
