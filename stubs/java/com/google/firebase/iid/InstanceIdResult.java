/* Stand-in for Firebase instance ids (not served by Maven Central). */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
