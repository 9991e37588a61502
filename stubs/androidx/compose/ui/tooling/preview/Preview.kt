// Stand-in for androidx.compose.ui:ui-tooling-preview, which Maven Central does not serve.
// Only the @Preview parameters this project's files use; it has no effect at run time.
package androidx.compose.ui.tooling.preview

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.ANNOTATION_CLASS, AnnotationTarget.FUNCTION)
@Repeatable
annotation class Preview(
    val name: String = "",
    val widthDp: Int = -1,
    val heightDp: Int = -1,
    val showBackground: Boolean = false,
    val showSystemUi: Boolean = false,
    val device: String = "",
)
