// Stand-in for the Crittercism agent's com.crittercism.app.Crittercism (the served agent has no
// init(Context,String)): a plain no-op.
package com.crittercism.app;

import android.content.Context;

public class Crittercism
{
    public static void init(Context context, String appId)
    {
    }
}
