/*
 * Supplies a new default-configured Gson instance on every invoke call.
 */
package br.com.norvolin.modulorastreamentologica.controllers.principal

import com.google.gson.Gson

private object GsonFactory : () -> Gson {
    override fun invoke(): Gson {
        return Gson()
    }
}
