package br.com.norvolin.genericos.objetodominio;

import java.io.Serializable;

/** Image of a pop-up announcement. */
public class ClasseImagemPopUp implements Serializable {
}
