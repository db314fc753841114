package com.caldalix.pickhim.ui.pay

/**
 * Reads the result string of Alipay's PayTask.pay, "resultStatus={9000};memo={...};result={...}".
 * resultStatus is "9000" for a paid order and empty when the string has none.
 */
class PayResult(rawResult: String?) {

    var resultStatus: String = ""
        private set

    init {
        rawResult?.split(";")?.forEach { part ->
            if (part.startsWith("resultStatus")) {
                resultStatus = part.substring(part.indexOf("={") + 2, part.lastIndexOf("}"))
            }
        }
    }
}
