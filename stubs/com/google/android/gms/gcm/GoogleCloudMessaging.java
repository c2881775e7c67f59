// Stand-in for Google Play services' GoogleCloudMessaging (play-services-gcm), which no registry
// serves: the scope name used when asking InstanceID for a messaging token.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
