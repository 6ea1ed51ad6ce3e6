/*
 * Holds a company's code, name and service URLs, one per product.
 */
package kr.co.solnelio.app.setup

data class CorpInfo(
    val corpCode: String,
    val corpName: String,
    val pdaUrl: String,
    val analyticsUrl: String,
    val gwUrl: String,
    val scmUrl: String,
    val kioskUrl: String,
) {
    /**
     * Matching ignores case, so "gw" gives gwUrl; unknown codes return an empty string.
     */
    fun urlForProduct(productCode: String): String = when (productCode.uppercase()) {
        "PDA" -> pdaUrl
        "ANALYTICS" -> analyticsUrl
        "GW" -> gwUrl
        "SCM" -> scmUrl
        "KIOSK" -> kioskUrl
        else -> ""
    }
}
