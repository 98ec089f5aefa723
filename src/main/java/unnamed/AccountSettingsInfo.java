package unnamed;

import com.brirotix.R;

public class AccountSettingsInfo extends AccountPage {

    public String accountId;

    /**
     * accountId stays null until storeAccount runs, so a() and h() format their URLs with null
     * until then.
     */
    public AccountSettingsInfo() {
        ServiceLocator.from(ContextHolder.getAppContext()).getLicenseIntegration()
            .getLicenseKey()
            .subscribe(this::storeAccount);
    }

    private void storeAccount(LicenseIntegration.IntegrationInfo integrationInfo) throws Exception {
        accountId = integrationInfo.getName();
    }

    @Override
    public boolean c() {
        return true;
    }

    @Override
    public boolean f() {
        return false;
    }

    @Override
    public String i() {
        return null;
    }

    @Override
    public String d() {
        return null;
    }



    @Override
    public String a() {
        // Depends on accountId, which may still be null at this point.
        return n(R.string.account_settings_generic_privacy_policy_url, accountId);
    }

    @Override
    public String h() {
        return n(R.string.account_settings_generic_terms_conditions_url, accountId);
    }

    @Override
    public String j() {
        return null;
    }

    @Override
    public String k() {
        return null;
    }

    @Override
    public String b() {
        return n(R.string.account_settings_powered_gallery_url);
    }

    @Override
    public boolean g() {
        return false;
    }

    @Override
    public boolean e() {
        return false;
    }

    @Override
    public boolean l() {
        return true;
    }

    @Override
    public boolean m() {
        return false;
    }
}
