package cn.ixtanix.ticketbusiness.common.permission;

/**
 * Handed to a Rationale so it can resume or abandon the pending request.
 */
public interface RequestExecutor {

    /**
     * Execute requests.
     */
    void execute();

    /**
     * Cancel the request and execute the failure callback.
     */
    void cancel();

}
