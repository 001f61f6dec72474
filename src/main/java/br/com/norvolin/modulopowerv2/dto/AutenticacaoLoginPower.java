package br.com.norvolin.modulopowerv2.dto;

import java.io.Serializable;

/** The Power login answer: the token the other calls send. */
public class AutenticacaoLoginPower implements Serializable {

    /**
     * Has no setter; only getToken reads it.
     */
    private String token;

    public String getToken() {
        return token;
    }
}
