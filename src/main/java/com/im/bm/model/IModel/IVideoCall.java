/*
 * Declares no methods, so implementing it requires nothing.
 */
package com.im.bm.model.IModel;

public interface IVideoCall {

}
