/*
 * Stateless interceptor that proceeds through a copy of the incoming chain.
 */
package unnamed

import java.io.IOException

object RequestInterceptor : xs4{
    @Throws(IOException::class)
    override fun intercept(chain: xs4.a): et4 {
        // Any other chain type throws ClassCastException here.
        val chain = chain as nu4
        //用当前调用创建的 exchange 复制责任链，再继续处理原请求
        val exchange = chain.g().q(chain)
        return chain.f(exchange = exchange).c(chain.k())
    }

}
