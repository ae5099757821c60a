/*
 * Abstract holder whose only member is one public static int array; other code reads it directly,
 * and it defines no behavior.
 */
package app.theme;

public abstract class ThemeAttrs {
    // Ids de atributos de estilo, lidos por posição.
    public static final int[] attrIds = {16842948, 16842987, 16842993, 2130968773, 2130968774, 2130968775, 2130968776,
            2130968777, 2130968822, 2130968910, 2130968943, 2130968949};
}
