/*
 * Jackson target for an instruction response that carries error_code as text, not as an int, plus
 * a list of InstructionContentModel entries; unknown keys are dropped.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InstructionModel {

    public String error_code;

    /**
     * Starts empty; setResult stores the caller's list reference itself rather than a copy.
     */
    private List<InstructionContentModel> result = new ArrayList<>();

    public List<InstructionContentModel> getResult() {
        return result;
    }

    public void setResult(List<InstructionContentModel> result) {
        this.result = result;
    }
}
