package br.com.bellalio.wifi.account.domain.model;

import java.io.Serializable;

/**
 * Body of the security answer check: the answer and, for CPF recovery, the CPF.
 */
public class ConfirmAnswerRequest implements Serializable {

    public String answer;
    public String cpf;

    public ConfirmAnswerRequest(String answer, String cpf) {
        this.answer = answer;
        this.cpf = cpf;
    }
}
