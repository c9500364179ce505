package com.bellalio.workflow.security;

import java.util.List;

import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.usermodel.Participant;

/**
 * 扩展安全实现类：工作流工作项相关的权限检查
 *  实现工作流工作项相关的安全检查，确定不同的操作者对工作项所具有的操作权限。可以扩展实现结合具体的业务应用逻辑，实现更加细粒度的安全检查
 */
@SuppressWarnings("all")
public class WorkflowWorkPermission {
    /**
     * 权限检查：检查操作者是否有领取工作项的权限
     * @param operator 参与者
     * @param workflowItem 工作项
     * @return 是否有权限
     * @throws AccessCheckException 权限检查异常
     */
    static public boolean checkAccept(Participant operator, WorkflowWork workflowItem) throws AccessCheckException {
        return check(operator, workflowItem, "accept");
    }

    /**
     * 权限检查：检查操作者是否有办理工作项的权限
     * @param operator 参与者
     * @param workflowItem 工作项
     * @return 是否有权限
     * @throws AccessCheckException 权限检查异常
     */
    static public boolean checkFetch(Participant operator, WorkflowWork workflowItem) throws AccessCheckException {
        return check(operator, workflowItem, "fetch");
    }

    /**
     * 权限检查：检查操作者是否有回退工作项的权限
     * @param operator 参与者
     * @param workflowItem 工作项
     * @return 是否有权限
     * @throws AccessCheckException 权限检查异常
     */
    static public boolean checkRevert(Participant operator, WorkflowWork workflowItem) throws AccessCheckException {
        return check(operator, workflowItem, "revert");
    }

    /**
     * 权限检查：检查操作者是否有流转工作项的权限
     * @param operator 参与者
     * @param workflowItem 工作项
     * @return 是否有权限
     * @throws AccessCheckException 权限检查异常
     */
    static public boolean checkDispatch(Participant operator, WorkflowWork workflowItem) throws AccessCheckException {
        return check(operator, workflowItem, "dispatch");
    }

    /**
     * 权限检查：检查操作者是否有查询工作项的权限
     * @param operator 参与者
     * @param workflowItem 工作项
     * @return 是否有权限
     * @throws AccessCheckException 权限检查异常
     */
    static public boolean checkFind(Participant operator, WorkflowWork workflowItem) throws AccessCheckException {
        return check(operator, workflowItem, "find");
    }

    /**
     * 权限检查：检查操作者是否有查询工作项的权限
     * @param operator 参与者
     * @param workflowList 工作项列表
     * @return 是否有权限
     * @throws AccessCheckException 权限检查异常
     */
    static public boolean checkFind(Participant operator, List workflowList) throws AccessCheckException {
        for (int i = 0; i < workflowList.size(); i++) {
            check(operator, (WorkflowWork) workflowList.get(i), "find");
        }
        return true;
    }

    /**
     * 工作项的办理人和流程包的管理员有权限，否则抛出访问权限检查异常；没有找到的工作项（null）不作检查
     * @param operator 参与者
     * @param workflowItem 工作项
     * @param operation 操作
     * @return 是否有权限
     * @throws AccessCheckException 权限检查异常
     */
    static private boolean check(Participant operator, WorkflowWork workflowItem, String operation) throws AccessCheckException {
        if (workflowItem == null || operator.isAdministrator(workflowItem.getWorkflowCase().getWorkflowProcess().getWorkflowPackage().getUUID())
            || (workflowItem.getPerformer() != null && operator.getUUID().equals(workflowItem.getPerformer().getUUID()))) {
            return true;
        }
        throw new AccessCheckException(operator.getUUID() + " may not " + operation + " work " + workflowItem.getUUID());
    }
}
