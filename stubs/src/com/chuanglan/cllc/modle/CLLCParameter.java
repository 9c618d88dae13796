// Stand-in for the Chuanglan liveness SDK parameters (not served by any registry; the real
// package is spelled "modle"): plain get/set pairs for what the app configures.
package com.chuanglan.cllc.modle;

public class CLLCParameter {
    private int[] motionList;
    private String outputType;
    private String complexity;
    private int time;
    private String name;
    private String cardNo;
    private boolean hack;

    public int[] getMotionList() {
        return motionList;
    }

    public void setMotionList(int[] motionList) {
        this.motionList = motionList;
    }

    public String getOutputType() {
        return outputType;
    }

    public void setOutputType(String outputType) {
        this.outputType = outputType;
    }

    public String getComplexity() {
        return complexity;
    }

    public void setComplexity(String complexity) {
        this.complexity = complexity;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public boolean isHack() {
        return hack;
    }

    public void setHack(boolean hack) {
        this.hack = hack;
    }
}
