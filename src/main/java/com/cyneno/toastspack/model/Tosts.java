/*
 * One toast row: text, id and favorite flag, with accessors generated by Lombok.
 */
package com.cyneno.toastspack.model;

import lombok.Data;

@Data
public class Tosts {

    private String toast;
    private int id;
    private boolean isFavorite;

}
