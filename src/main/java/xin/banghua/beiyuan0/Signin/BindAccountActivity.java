package xin.banghua.beiyuan0.Signin;

import xin.banghua.beiyuan0.me.setting.PhoneBindActivity;

/**
 * Binding a phone to the account ("/app/bind_account", opened where a bound phone is required): the
 * settings' phone-binding screen under the name the route table gives it.
 */
public class BindAccountActivity extends PhoneBindActivity {
}
