/*
 * Pairs an answer string with a CPF; both are set in the constructor and read through getters.
 */
package br.com.bellalio.wifi.account.domain.model;

public class Answer {

    public String answer;
    public String cpf;

    public Answer(String answer, String cpf) {
        this.answer = answer;
        this.cpf = cpf;
    }

    public String getAnswer() {
        return answer;
    }

    public String getCpf() {
        return cpf;
    }
}
