/*
 * Holds a header label and count; Lombok generates accessors and the constructor.
 */
package com.cyneno.toastspack.adapter;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ExpandableHeader {
    private String label;
    private int count;
}
