/*
 * Posted for login results and app-token registration failures; mensagem holds errors.
 */
package br.com.norvolin.modulorastreamentologica.eventos;

import com.google.gson.JsonObject;

public class EventoAutenticacaoLogica {
    public JsonObject retornoLogin;
    public String mensagem;
}
