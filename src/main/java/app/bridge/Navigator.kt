package app.bridge

import androidx.appcompat.app.AppCompatActivity
import java.util.Stack

class Navigator constructor(
    val activity: AppCompatActivity,
    var container: PageContainer,
    val options: WebOptions
) {

    val callbacks = BridgeRegistryImpl()
    val resultCallbacks = BridgeRegistryImpl()
    /**
     * The top of the stack is the current page.
     */
    private val webPages = Stack<CircusPage>()
    private val extras = LinkedHashMap<String, Any>()

    fun pushPage(webPage: CircusPage) {
        webPages.push(webPage)
    }

    fun removePage(webPage: CircusPage) {
        webPages.remove(webPage)
    }

    fun handleBack() {
        // Back reaches the host only when there is no page or the top page does not handle it;
        // otherwise nothing happens here.
        if (webPages.isEmpty() || !webPages.peek().handleBack()) {
            container.goBack()
        }
    }

    fun canGoBack(): Boolean {
        if (webPages.isEmpty())
            return false
        // True if the top page can go back or another page lies below it.
        return webPages.peek().canGoBack() || webPages.size > 1
    }

    fun putExtra(tag: String, obj: Any) {
        extras[tag] = obj
    }

    fun getExtra(tag: String): Any? = extras[tag]

    fun getTopPage(): CircusPage? {
        return if (webPages.isEmpty()) null else webPages.peek()
    }

}
