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
        return true;
    }

    /**
     * 权限检查：检查操作者是否有办理工作项的权限
     * @param operator 参与者
     * @param workflowItem 工作项
     * @return 是否有权限
     * @throws AccessCheckException 权限检查异常
     */
    static public boolean checkFetch(Participant operator, WorkflowWork workflowItem) throws AccessCheckException {
        return true;
    }

    /**
     * 权限检查：检查操作者是否有回退工作项的权限
     * @param operator 参与者
     * @param workflowItem 工作项
     * @return 是否有权限
     * @throws AccessCheckException 权限检查异常
     */
    static public boolean checkRevert(Participant operator, WorkflowWork workflowItem) throws AccessCheckException {
        return true;
    }

    /**
     * 权限检查：检查操作者是否有流转工作项的权限
     * @param operator 参与者
     * @param workflowItem 工作项
     * @return 是否有权限
     * @throws AccessCheckException 权限检查异常
     */
    static public boolean checkDispatch(Participant operator, WorkflowWork workflowItem) throws AccessCheckException {
        return true;
    }

    /**
     * 权限检查：检查操作者是否有查询工作项的权限
     * @param operator 参与者
     * @param workflowItem 工作项
     * @return 是否有权限
     * @throws AccessCheckException 权限检查异常
     */
    static public boolean checkFind(Participant operator, WorkflowWork workflowItem) throws AccessCheckException {
        return true;
    }

    /**
     * 权限检查：检查操作者是否有查询工作项的权限
     * @param operator 参与者
     * @param workflowList 工作项列表
     * @return 是否有权限
     * @throws AccessCheckException 权限检查异常
     */
    static public boolean checkFind(Participant operator, List workflowList) throws AccessCheckException {
        return true;
    }
}
