package workflow.wfmc.xpdl.activity;

import workflow.WorkflowException;
import workflow.wfmc.runtime.WorkflowWork;

/**
 * A manual activity done on a web page; the page is the client's to show, nothing runs here.
 */
public class PageImplementation implements Implementation {
    private String pageUrl;

    public PageImplementation(String pageUrl_) {
        this.pageUrl = pageUrl_;
    }

    public void execute(WorkflowWork workflowWork) throws WorkflowException {
    }
}
