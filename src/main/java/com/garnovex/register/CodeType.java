/*
 * Kinds of result passed to RegisterCodeListener together with a text value.
 */
package com.garnovex.register;

public enum CodeType {
    ACTIVATION_TIP,
    CALLBACK_ERROR,
    CMCC,
    COMPLETE,
    CONNECT_ERROR,
    ERROR,
    FORMAT_ERROR,
    INFO_OK,
    MACHINE_ID,
    REGISTRATION_CODE,
    REGI_ERROR,
    SERVICE_TIPS,
    UPDATE_MSG
}
