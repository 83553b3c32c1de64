// Stand-in for the outside sign-in SDK (com.baidu.sapi2): its settings.
package com.baidu.sapi2;

import android.content.Context;

import com.baidu.sapi2.utils.enums.BindType;
import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.FastLoginFeature;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;
import com.baidu.sapi2.utils.enums.RegistMode;
import com.baidu.sapi2.utils.enums.Switch;

/**
 * Only the context and the skin are used: the stand-in's own pages need no product line, key,
 * environment or login features, so those settings are taken and left.
 */
public class SapiConfiguration {
    final Context context;
    final String skin;

    private SapiConfiguration(Builder builder) {
        context = builder.context.getApplicationContext();
        skin = builder.skin;
    }

    public static class Builder {
        private final Context context;
        private String skin;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setProductLineInfo(String tpl, String appId, String signKey) {
            return this;
        }

        public Builder fastLoginSupport(FastLoginFeature... features) {
            return this;
        }

        public Builder setSocialBindType(BindType bindType) {
            return this;
        }

        public Builder registMode(RegistMode mode) {
            return this;
        }

        public Builder setRuntimeEnvironment(Domain domain) {
            return this;
        }

        public Builder initialShareStrategy(LoginShareStrategy strategy) {
            return this;
        }

        public Builder smsLoginConfig(SmsLoginConfig config) {
            return this;
        }

        /** A style sheet URL that the sign-in pages link to. */
        public Builder skin(String url) {
            skin = url;
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SapiConfiguration build() {
            return new SapiConfiguration(this);
        }
    }

    public static class SmsLoginConfig {
        public SmsLoginConfig(Switch a, Switch b, Switch c) {
        }
    }
}
