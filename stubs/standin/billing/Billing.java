package standin.billing;

/**
 * Stand-in for the app store's in-app billing, which is not available here. Every purchase
 * answers unpaid, so nothing is granted; only a test's own call may set paid.
 */
public class Billing {

	private static volatile boolean paid = false;

	/**
	 * Asks the store for the product; true only when it was paid for.
	 */
	public static boolean purchase(String product) {
		return paid;
	}

	/**
	 * For tests only.
	 */
	public static void setPaid(boolean paid) {
		Billing.paid = paid;
	}
}
