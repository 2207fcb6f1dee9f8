/*
 * Carries one categories row: id, name and amount, as filled by getCategories.
 */
package com.cyneno.toastspack.model;

import lombok.Data;

@Data
public class ToastsCategoryModel {

    private int id;

    private String category_name;

    private int count;
}
