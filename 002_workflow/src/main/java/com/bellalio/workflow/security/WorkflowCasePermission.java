package com.bellalio.workflow.security;

import java.util.List;

import workflow.wfmc.runtime.WorkflowCase;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.xpdl.WorkflowProcess;

/**
 * 扩展安全实现类：工作流流程实例相关的权限检查
 *  实现工作流流程实体相关的安全检查，确定不同的操作者对流程实例所具有的操作权限。可以扩展实现结合具体的业务应用逻辑，实现更加细粒度的安全检查
 */
@SuppressWarnings("all")
public class WorkflowCasePermission {
    /**
     * 权限检查：检查操作者是否有创建流程实例的权限
     * @param operator 参与者
     * @param workflowProcess 流程定义
     * @return 是否有权限
     * @throws AccessCheckException 权限检查异常
     */
    static public boolean checkCreate(Participant operator, WorkflowProcess workflowProcess) throws AccessCheckException {
        return true;
    }

    /**
     * 权限检查：检查操作者是否有操作的权限
     * @param operator 参与者
     * @param workflowCase 流程实例
     * @return 是否有权限
     * @throws AccessCheckException 权限检查异常
     */
    static public boolean checkFind(Participant operator, WorkflowCase workflowCase) throws AccessCheckException {
        return check(operator, workflowCase, "find");
    }

    /**
     * 权限检查：检查操作者是否有操作的权限
     * @param operator 参与者
     * @param workflowCaseList 流程实例列表
     * @return 是否有权限
     * @throws AccessCheckException 权限检查异常
     */
    static public boolean checkFind(Participant operator, List workflowCaseList) throws AccessCheckException {
        for (int i = 0; i < workflowCaseList.size(); i++) {
            check(operator, (WorkflowCase) workflowCaseList.get(i), "find");
        }
        return true;
    }

    /**
     * 权限检查：检查操作者是否有保存流程实例的权限
     * @param operator 参与者
     * @param workflowCase 流程实例
     * @return 是否有权限
     * @throws AccessCheckException 权限检查异常
     */
    static public boolean checkUpdate(Participant operator, WorkflowCase workflowCase) throws AccessCheckException {
        return check(operator, workflowCase, "update");
    }

    /**
     * 权限检查：检查操作者是否有删除流程实例的权限
     * @param operator 参与者
     * @param workflowCase 流程实例
     * @return 是否有权限
     * @throws AccessCheckException 权限检查异常
     */
    static public boolean checkDelete(Participant operator, WorkflowCase workflowCase) throws AccessCheckException {
        return check(operator, workflowCase, "delete");
    }

    /**
     * 权限检查：检查操作者是否有撤销流程实例的权限
     * @param operator 参与者
     * @param workflowCase 流程实例
     * @return 是否有权限
     * @throws AccessCheckException 权限检查异常
     */
    static public boolean checkCancel(Participant operator, WorkflowCase workflowCase) throws AccessCheckException {
        return check(operator, workflowCase, "cancel");
    }

    /**
     * 权限检查：检查操作者是否有办结流程实例的权限
     * @param operator 参与者
     * @param workflowCase 流程实例
     * @return 是否有权限
     * @throws AccessCheckException 权限检查异常
     */
    static public boolean checkClose(Participant operator, WorkflowCase workflowCase) throws AccessCheckException {
        return check(operator, workflowCase, "close");
    }

    /**
     * 权限检查：检查操作者是否有暂停流程实例的权限
     * @param operator 参与者
     * @param workflowCase 流程实例
     * @return 是否有权限
     * @throws AccessCheckException 权限检查异常
     */
    static public boolean checkSuspend(Participant operator, WorkflowCase workflowCase) throws AccessCheckException {
        return check(operator, workflowCase, "suspend");
    }

    /**
     * 权限检查：检查操作者是否有恢复流程实例的权限
     * @param operator 参与者
     * @param workflowCase 流程实例
     * @return 是否有权限
     * @throws AccessCheckException 权限检查异常
     */
    static public boolean checkResume(Participant operator, WorkflowCase workflowCase) throws AccessCheckException {
        return check(operator, workflowCase, "resume");
    }

    /**
     * 流程实例的创建者和流程包的管理员有权限，否则抛出访问权限检查异常；没有找到的流程实例（null）不作检查
     * @param operator 参与者
     * @param workflowCase 流程实例
     * @param operation 操作
     * @return 是否有权限
     * @throws AccessCheckException 权限检查异常
     */
    static private boolean check(Participant operator, WorkflowCase workflowCase, String operation) throws AccessCheckException {
        if (workflowCase == null || operator.isAdministrator(workflowCase.getWorkflowProcess().getWorkflowPackage().getUUID())
            || (workflowCase.getCreator() != null && operator.getUUID().equals(workflowCase.getCreator().getUUID()))) {
            return true;
        }
        throw new AccessCheckException(operator.getUUID() + " may not " + operation + " case " + workflowCase.getUUID());
    }
}
