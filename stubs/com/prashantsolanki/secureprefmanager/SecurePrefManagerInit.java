// Stand-in for the SecurePrefManager library (com.prashantsolanki:secureprefmanager), which no
// registry serves: the initializer that switches the encryption of SecurePrefManager on or off.
package com.prashantsolanki.secureprefmanager;

import android.content.Context;

public class SecurePrefManagerInit {

    static boolean useEncryption = false;

    public static class Initializer {
        private final Context context;
        private boolean encryption = false;

        public Initializer(Context context) {
            this.context = context.getApplicationContext();
        }

        public Initializer useEncryption(boolean useEncryption) {
            this.encryption = useEncryption;
            return this;
        }

        public void initialize() {
            SecurePrefManagerInit.useEncryption = encryption;
            if (encryption)
                SecurePrefManager.with(context).secretKey();
        }
    }
}
