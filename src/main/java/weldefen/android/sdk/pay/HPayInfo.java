/*
 * Plain holder for one purchase, passed from the game to Weldefen.pay and then on to the payment
 * step.
 */
package weldefen.android.sdk.pay;

/**
 * 支付信息，价格单位为元
 */
public class HPayInfo {
	private String orderNO;
	private String cpOrderNO;
	private String productName;
	/**
	 * Whole yuan: PayTest expects 6 here to reach the payment SDK as 600 cents.
	 */
	private int productPrice;

	public String getOrderNO() {
		return orderNO;
	}

	/**
	 * Filled in by Weldefen.pay with the number the server returns for the order.
	 */
	public void setOrderNO(String orderNO) {
		this.orderNO = orderNO;
	}

	public String getCpOrderNO() {
		return cpOrderNO;
	}

	public void setCpOrderNO(String cpOrderNO) {
		this.cpOrderNO = cpOrderNO;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(int productPrice) {
		this.productPrice = productPrice;
	}
}
