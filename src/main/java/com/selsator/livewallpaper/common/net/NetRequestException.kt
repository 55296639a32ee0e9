/*
 * An exception that carries a numeric error code along with its message and optional cause. The
 * companion defines four negative codes, each paired with a fixed message, and one factory method
 * for each of them. createWithCode accepts any code and message, and attaches no cause.
 */
package com.selsator.livewallpaper.common.net

class NetRequestException(
    val errCode: Int,
    message: String,
    e: Throwable? = null,
) :
    Exception(message, e) {

    companion object {
        const val ERR_MSG_BODY_PREPARE = "请求构建body json异常"
        const val ERR_CODE_BODY_PREPARE = -10000001

        const val ERR_MSG_NETWORK = "网络异常"
        const val ERR_CODE_NETWORK = -10000002

        const val ERR_MSG_DATA_NULL = "获取到数据null"
        const val ERR_CODE_DATA_NULL = -10000003

        const val ERR_MSG_RESPONSE_PARSE = "response json解析异常"
        const val ERR_CODE_RESPONSE_PARSE = -10000004

        fun createWithCode(
            errCode: Int,
            message: String,
        ): NetRequestException {
            return NetRequestException(errCode, message)
        }

        fun createBodyPrepareError(e: Throwable?): NetRequestException {
            return NetRequestException(ERR_CODE_BODY_PREPARE, ERR_MSG_BODY_PREPARE, e)
        }

        fun createDataNullError(): NetRequestException {
            return NetRequestException(ERR_CODE_DATA_NULL, ERR_MSG_DATA_NULL)
        }

        /**
         * The cause defaults to null, so a caller that found malformed data without an exception
         * can still use this factory.
         */
        fun createResponseParseError(e: Throwable? = null): NetRequestException {
            return NetRequestException(ERR_CODE_RESPONSE_PARSE, ERR_MSG_RESPONSE_PARSE, e)
        }

        /**
         * Unlike the other factories, this one does not attach the cause. Only the cause's message
         * is appended, so a timeout gives "网络异常: timeout" and a null e gives "网络异常: null".
         */
        fun createNetworkError(e: Throwable?): NetRequestException {
            return NetRequestException(ERR_CODE_NETWORK, ERR_MSG_NETWORK + ": " + e?.message)
        }
    }

    /**
     * Prints the runtime class name, the code and the message instead of Throwable's default
     * format, and leaves out the cause.
     */
    override fun toString(): String {
        return javaClass.name + "{" +
            "errCode=" + errCode +
            ", message='" + message + '\'' +
            '}'
    }
}
