/*
 * Mutable holder grouping lists of ClasseParada, ClassePosicaoRelatorio and ClasseEventoMotorista
 * with one ClasseResumo. Every field starts null, and each getter returns the stored reference, so
 * editing a returned list changes the holder.
 */
package br.com.norvolin.modulorastreamentologica.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also needs the list implementations and their element types to
 * be serializable.
 */
public class ClasseRelatorioLogica implements Serializable {

    private List<ClasseParada> paradas;
    private List<ClassePosicaoRelatorio> posicoes;
    private ClasseResumo resumo;
    private List<ClasseEventoMotorista> eventoMotorista;

    public List<ClasseParada> getParadas() {
        return paradas;
    }

    public void setParadas(List<ClasseParada> paradas) {
        this.paradas = paradas;
    }

    public List<ClassePosicaoRelatorio> getPosicoes() {
        return posicoes;
    }

    public void setPosicoes(List<ClassePosicaoRelatorio> posicoes) {
        this.posicoes = posicoes;
    }

    public ClasseResumo getResumo() {
        return resumo;
    }

    public void setResumo(ClasseResumo resumo) {
        this.resumo = resumo;
    }


    public List<ClasseEventoMotorista> getEventoMotorista() {
        return eventoMotorista;
    }

    public void setEventoMotorista(List<ClasseEventoMotorista> eventoMotorista) {
        this.eventoMotorista = eventoMotorista;
    }

}
