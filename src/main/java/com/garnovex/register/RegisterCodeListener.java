/*
 * Callback receiving a CodeType and its accompanying text result.
 */
package com.garnovex.register;

public interface RegisterCodeListener {
    void OnRegisterCodeCallBack(CodeType codeType, String ret);
}
