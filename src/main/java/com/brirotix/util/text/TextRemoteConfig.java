/*
 * Reads a string from the remote config manager for a key, looking it up again on every resolve
 * call.
 */
package com.brirotix.util.text;

import android.content.Context;
import android.os.Parcel;

import unnamed.HtmlTagHandler;
import unnamed.NullSafe;
import unnamed.OnboardingStringKey;
import unnamed.ServiceLocator;

public final class TextRemoteConfig extends Text {

    public final OnboardingStringKey config;

    public TextRemoteConfig(OnboardingStringKey config) {
        this.config = config;
    }

    @Override
    public boolean equals(final Object obj) {
        // The keys are compared with ==, by reference.
        return obj instanceof TextRemoteConfig && config == ((TextRemoteConfig) obj).config;
    }

    @Override
    public int hashCode() {
        return NullSafe.hashAll(config);
    }


    @Override
    public CharSequence resolve(Context context, boolean nbsp, HtmlTagHandler linkHandler) {
        return ServiceLocator.from(context).getRemoteConfigManager().getString(config);
    }


    @Override
    public String toString() {
        return "Text{value=" + (config == null ? "null" : ("'" + config + "'")) + '}';
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(TYPE_CONFIG);
        // Writes the key's toString and reads it back with valueOf, so the round trip needs a
        // non-null key whose toString is the name that valueOf accepts.
        dest.writeString(config.toString());
    }

    public TextRemoteConfig(Parcel in) {
        config = OnboardingStringKey.valueOf(in.readString());
    }
}
