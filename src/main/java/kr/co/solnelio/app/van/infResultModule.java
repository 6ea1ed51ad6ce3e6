/*
 * Callbacks a VAN module uses to report payment, cancel, failure or error results.
 */
package kr.co.solnelio.app.van;

public interface infResultModule {
	public int callBackResultPayment(VanResultInfo ret_data);
	public int callBackResultCancel(VanResultInfo ret_data);
	public int callBackResultFailed(VanResultInfo ret_data);
	public int callBackResultError(VanResultInfo ret_data);
}
