package com.meldalin.utils;

/**
 * callback interface notified with the result of a completed operation
 *
 */
public interface CallbackMethodInterface 
{	
    public void onComplete(Object response);
}
