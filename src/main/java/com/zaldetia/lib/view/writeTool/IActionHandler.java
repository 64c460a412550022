package com.zaldetia.lib.view.writeTool;

/**
 * Receives the editor's user actions as numeric ids with an optional payload.
 */
public interface IActionHandler {
    /**
     * data is null for actions without a payload, such as 25.
     */
    void handleAction(int actionid, Object data);
}
