/*
 * Register-event data nested in ClasseCadastrarEventoDTO. Apart from Id_eventomotivo, every field
 * is write-only, so values leave the app only through serialization. Dates, times, CPF, plate and
 * address are all plain Strings, and this class checks no format: whatever a screen sets is sent
 * as it is. It implements Serializable so the DTO that holds it can be serialized whole.
 */
package br.com.norvolin.moduloeventos.objetodominio;

import java.io.Serializable;

/** The event (claim) sent to the association: who, which vehicle, what, when and where. */
public class ClasseEvento implements Serializable {

    /**
     * Id_veiculo and Id_associado are primitives, so when never set they hold 0 instead of being
     * absent.
     */
    private int Id_veiculo;
    private int Id_associado;
    /**
     * A String here, although ClasseMotivoEvento exposes an int Id, so whoever fills it must
     * convert. It is the only field with a getter.
     */
    private String Id_eventomotivo;
    private String Desc_motivo;
    private String Id_eventocausador;
    /**
     * Date and time are kept as separate Strings, as are the Data_cadastro/Hora_cadastro and
     * Data_comunicado_evento/Hora_comunicado_evento pairs below.
     */
    private String Data_evento;
    private String Hora_evento;
    private String Cpf;
    private String Placa;
    private String Nome;
    private String Email;
    private String Telefone;
    private String Data_cadastro;
    private String Data_comunicado_evento;
    private String Hora_cadastro;
    private String Hora_comunicado_evento;
    private String Descricao_bo;
    /**
     * Complemento through Estado make up the address of the occurrence. Nothing here makes them
     * required or checks their content.
     */
    private String Complemento;
    private String Cep;
    private String Logradouro;
    private String Numero;
    private String Bairro;
    private String Cidade;
    private String Estado;
    /**
     * Together with Veiculo_condicao_locomover and Veiculo_rebocado in ClasseEventoItem, these
     * three share their subjects with the five Exibir_campo flags of ClasseDetalhesMotivoEvento.
     */
    private String Local_sinalizado;
    private String Vitima;
    private String Solicitou_carro_reserva;

    public void setId_veiculo(int id_veiculo) {
        Id_veiculo = id_veiculo;
    }

    public void setId_associado(int id_associado) {
        Id_associado = id_associado;
    }

    public String getId_eventomotivo() {
        return Id_eventomotivo;
    }

    public void setId_eventomotivo(String id_eventomotivo) {
        Id_eventomotivo = id_eventomotivo;
    }

    public void setDesc_motivo(String desc_motivo) {
        Desc_motivo = desc_motivo;
    }

    public void setId_eventocausador(String id_eventocausador) {
        Id_eventocausador = id_eventocausador;
    }

    public void setData_evento(String data_evento) {
        Data_evento = data_evento;
    }

    public void setHora_evento(String hora_evento) {
        Hora_evento = hora_evento;
    }

    public void setCpf(String cpf) {
        Cpf = cpf;
    }

    public void setPlaca(String placa) {
        Placa = placa;
    }

    public void setNome(String nome) {
        Nome = nome;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setTelefone(String telefone) {
        Telefone = telefone;
    }

    public void setData_cadastro(String data_cadastro) {
        Data_cadastro = data_cadastro;
    }

    public void setData_comunicado_evento(String data_comunicado_evento) {
        Data_comunicado_evento = data_comunicado_evento;
    }

    public void setHora_cadastro(String hora_cadastro) {
        Hora_cadastro = hora_cadastro;
    }

    public void setHora_comunicado_evento(String hora_comunicado_evento) {
        Hora_comunicado_evento = hora_comunicado_evento;
    }

    public void setDescricao_bo(String descricao_bo) {
        Descricao_bo = descricao_bo;
    }

    public void setComplemento(String complemento) {
        Complemento = complemento;
    }

    public void setCep(String cep) {
        Cep = cep;
    }

    public void setLogradouro(String logradouro) {
        Logradouro = logradouro;
    }

    public void setNumero(String numero) {
        Numero = numero;
    }

    public void setBairro(String bairro) {
        Bairro = bairro;
    }

    public void setCidade(String cidade) {
        Cidade = cidade;
    }

    public void setEstado(String estado) {
        Estado = estado;
    }

    public void setLocal_sinalizado(String local_sinalizado) {
        Local_sinalizado = local_sinalizado;
    }

    public void setVitima(String vitima) {
        Vitima = vitima;
    }

    public void setSolicitou_carro_reserva(String solicitou_carro_reserva) {
        Solicitou_carro_reserva = solicitou_carro_reserva;
    }
}
