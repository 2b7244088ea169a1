/*
 * Lets an object be given the listener it uses to start activities.
 */
package com.selvazo.dating.adapter;

public interface ActivityResultSubject {
   void registerActivityResultListener(ActivityResultListener listener);
}
