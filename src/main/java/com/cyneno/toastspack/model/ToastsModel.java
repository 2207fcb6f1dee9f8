/*
 * One page of toasts plus the pointer used to request the next page.
 */
package com.cyneno.toastspack.model;

import java.util.List;

import lombok.Data;

@Data
public class ToastsModel {
    private List<Tosts> jokes;
    private int joke_pointer;


}
