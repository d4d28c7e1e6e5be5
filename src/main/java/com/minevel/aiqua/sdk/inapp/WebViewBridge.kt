/*
 * Connects a WebView page to recommendation requests. registerInterface exposes a
 * RecommendationJsInterface under the name MinevelSdk. injectScript installs window.qg and
 * window.minevel, which turn a JavaScript call into a promise id and pass it to
 * getRecommendationByScenario. That method parses the options and asks QG for recommendations, and
 * sendResult later settles the same promise by evaluating MinevelSdk.resolve or MinevelSdk.reject
 * in the page. All script evaluation goes through postScript on the main thread.
 */
package com.minevel.aiqua.sdk.inapp

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.minevel.common.MinevelLogger.Loggers.d
import com.minevel.common.MinevelUtil
import com.quantumgraph.sdk.QG
import org.json.JSONObject
import java.lang.ref.WeakReference

internal object WebViewBridge {

    /**
     * The window.qg guard stops a second injection from reinstalling the function. The script
     * expects the "MinevelSdk" interface to exist already. A call needs a method name, options and
     * a callback. A result resolves to [base64 items, recId, scenarioId, modelId], which is the
     * order sendResult writes.
     */
    private val script = """if (!window.qg) {
    var self = MinevelSdk;
    
    var minevelSdk = function() {
        if (!arguments || arguments.length == 0) {
            console.log('qg is called but invalid');
            return;
        }

        var method = arguments[0];
        console.log('qg is called:', method, arguments.length);
        if (method == 'getRecommendationByScenario') {
            if (arguments.length >= 3) {
                var options = JSON.stringify(arguments[1]);
                var callback = arguments[2];
                var {promiseId, promise} = self.newPromise()
                promise.then(result => {
                    var recItems = result[0];
                    var recId = result[1];
                    var scenarioId = result[2];
                    var modelId = result[3];

                    var items = JSON.parse(decodeURIComponent(escape(atob(recItems)))).map(item => {
                        if (item.url.indexOf('?') !== -1) {
                            item.url += '&';
                        } else {
                            item.url += '?';
                        }
                        item.url += 'MinevelSdkRecId=' + encodeURI(recId);
                        item.url += '&MinevelSdkScenarioId=' + encodeURI(scenarioId);
                        item.url += '&MinevelSdkModelId=' + encodeURI(modelId);
                        item.url += '&MinevelSdkProductId=' + encodeURI(item.productId);
                        return item;
                    });
                    callback(null, items);
                }).catch(error => {
                    callback(error, null);
                })

                self.getRecommendationByScenario(promiseId, options);
            }
        }
    }
    
    window.qg = minevelSdk;
    window.minevel = minevelSdk;

    self.promises = {};

    self.newPromise = function() {
        const promiseId = performance.now().toString();
        console.log('promise id:', promiseId);
        const promise = new Promise((resolve, reject) => {
            self.promises[promiseId] = {resolve: resolve, reject: reject};
        });
        return {promiseId: promiseId, promise: promise};
    }
    
    self.takePromise = function(promiseId) {
        const promise = self.promises[promiseId];
        delete self.promises[promiseId];
        return promise;
    }
    
    self.resolve = function(promiseId, result) {
        console.log('resolve:', promiseId, result)
        var promise = self.takePromise(promiseId);
        if (promise) {
            promise.resolve(result);
        }
    }

    self.reject = function(promiseId, error) {
        console.log('reject:', promiseId, error)
        var promise = self.takePromise(promiseId);
        if (promise) {
            promise.reject(error);
        }
    }
}"""

    /**
     * Holds the WebView weakly so the interface does not keep it alive; if the WebView has been
     * collected, the call returns without settling the promise.
     */
    internal class RecommendationJsInterface(webView: WebView) {

        private val webViewRef: WeakReference<WebView> = WeakReference(webView)

        @JavascriptInterface
        fun getRecommendationByScenario(promiseId: String, optionsStr: String?) {
            d("getRecommendationByScenario: %s, %s", promiseId, optionsStr)

            val webView = webViewRef.get() ?: return

            // A null or unparseable options string gives null, and the promise is then rejected
            // with 'No options'.
            val options = try {
                optionsStr?.let { JSONObject(it) }
            } catch (e: Throwable) {
                d(e, "parse options failed")
                null
            }

            if (options == null) {
                // JSONObject.quote turns the id into a quoted, escaped string literal, so the id
                // can be embedded in the script as is.
                webView.postScript("MinevelSdk.reject(${JSONObject.quote(promiseId)}, 'No options')")
                return
            }

            try {
                // The scenario id is taken from options and the whole options object is passed
                // along; whatever thread runs the callback, postScript moves evaluation to the
                // main thread.
                QG.getInstance(webView.context).getRecommendationWithScenarioId(options.optString("scenarioId"), options) { response ->
                    sendResult(webView, promiseId, response)
                }
            } catch (e: Throwable) {
                d(e, "failed to get recommendation")
                // A null exception message becomes the string "null" before quoting.
                webView.postScript("MinevelSdk.reject(${JSONObject.quote(promiseId)}, ${JSONObject.quote(e.message.toString())})")
            }
        }

        companion object {
            /**
             * A null response or a missing "items" array rejects the promise. Null ids are sent as the
             * string "null".
             */
            fun sendResult(webView: WebView, promiseId: String, response: JSONObject?) {
                // optString gives "" for a missing key, so a response of
                // {"items":[...],"recId":"r1"} resolves with scenarioId and modelId as empty
                // strings.
                val recommendations = response?.optJSONArray("items")
                val recId = response?.optString("recId")
                val scenarioId = response?.optString("scenarioId")
                val modelId = response?.optString("modelId")
                d("recommendations: %s, %s, %s, %s", recId, scenarioId, modelId, response);

                if (recommendations == null) {
                    webView.postScript("MinevelSdk.reject(${JSONObject.quote(promiseId)}, `Error getting recommendations`);")
                    return
                }

                // The items travel as one Base64 string; the script decodes them with atob and
                // decodeURIComponent(escape(...)) to get back UTF-8 JSON before appending the ids
                // to each item url.
                val itemsStr = MinevelUtil.encodeToBase64(recommendations.toString())
                webView.postScript(
                    "MinevelSdk.resolve(${JSONObject.quote(promiseId)}, [" +
                        "${JSONObject.quote(itemsStr)}, " +
                        "${JSONObject.quote(recId.toString())}, " +
                        "${JSONObject.quote(scenarioId.toString())}, " +
                        "${JSONObject.quote(modelId.toString())}]);"
                )
            }
        }
    }

    private fun WebView.postScript(script: String) {
        // WebView methods must be called on the main thread, so evaluation is posted there and its
        // result is discarded.
        MinevelUtil.runOnMainThread { evaluateJavascript(script, null) }
    }


    fun WebView.injectScript() {
        // Objects added with addJavascriptInterface become visible to the page only after it
        // loads, and the script reads MinevelSdk right away, so registration must come before the
        // load that gets this script.
        postScript(script)
    }

    fun WebView.registerInterface() {
        // This name must match the MinevelSdk that the injected script reads.
        addJavascriptInterface(
            RecommendationJsInterface(this),
            "MinevelSdk"
        )
    }

}
