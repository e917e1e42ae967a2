package com.belrito.zsdk.network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * AsyncTask on coroutines: doInBackground runs on Dispatchers.IO, then onPostExecute on the main
 * thread with its result.
 */
abstract class AsyncTaskCoroutine<Params, Result> {

    abstract fun doInBackground(vararg params: Params?): Result?

    open fun onPostExecute(result: Result?) {}

    fun execute(vararg params: Params?) {
        CoroutineScope(Dispatchers.IO).launch {
            val result = doInBackground(*params)
            withContext(Dispatchers.Main) { onPostExecute(result) }
        }
    }
}
