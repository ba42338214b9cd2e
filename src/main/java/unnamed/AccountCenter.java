package unnamed;

/**
 * The user's account. The app has no sign-in service here: the account is never logged in.
 */
public class AccountCenter {

    private static final AccountCenter INSTANCE = new AccountCenter();

    private final Account account = new Account();

    public static AccountCenter getInstance() {
        return INSTANCE;
    }

    public Account getAccount() {
        return account;
    }

    public static class Account {

        public boolean isLoggedIn() {
            return false;
        }
    }
}
