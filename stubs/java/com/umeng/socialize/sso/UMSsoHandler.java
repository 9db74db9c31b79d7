// Stand-in for the Umeng social share service's single-sign-on handler: takes the result a target app sends back.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
