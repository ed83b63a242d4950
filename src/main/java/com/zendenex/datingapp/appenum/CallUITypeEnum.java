package com.zendenex.datingapp.appenum;

/**
 * Where the incoming-call UI stands: a push or IM invite moves Hide to ShowNotify or StartShow,
 * MainActivity's banner moves those to ShowTop, CallActivity to ShowCall and back to Hide.
 */
public enum CallUITypeEnum {
    /**
     * Declaration order does not follow the flow described above.
     */
    Hide, ShowCall, ShowNotify, StartShow, ShowTop
}
