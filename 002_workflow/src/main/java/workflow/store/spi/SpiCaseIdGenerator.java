/*
 * Declares four producers of String ids, each scoped by package and process ids and, for works,
 * paths and path batches, by the case id; path batches also take an activity id.
 */
package workflow.store.spi;

import workflow.WorkflowException;

/**
 * Generates the ids of cases, works, paths and path batches.
 */
public interface SpiCaseIdGenerator {
    public String genWorkflowCaseID(String packageId, String processId) throws WorkflowException;

    public String genWorkflowWorkID(String packageId, String processId, String caseId) throws WorkflowException;

    public String genWorkflowPathID(String packageId, String processId, String caseId) throws WorkflowException;

    public String genWorkflowPathBatch(String packageId, String processId, String activityId, String caseId)
        throws WorkflowException;
}
