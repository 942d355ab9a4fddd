/*
 * Holds the details for paying by bank transfer: a list of Bank entries, the payment steps as
 * strings and a tips text. Either list can be null if the data leaves it out.
 */
package com.fenbenex.infinitefinance.bean;

import java.util.List;

/**
 * 银行转账信息（resource/bank_transfer.json）
 */
public class BankPayInfo {
    private List<Bank> bank;//银行信息
    private List<String> process;//付款流程
    private String tips;//提示信息

    public List<Bank> getBank() {
        return bank;
    }

    public void setBank(List<Bank> bank) {
        this.bank = bank;
    }

    public List<String> getProcess() {
        return process;
    }

    public void setProcess(List<String> process) {
        this.process = process;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
