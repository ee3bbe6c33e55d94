/*
 * Stand-in for the native part of the Photofilters library (libNativeImageProcessor), which no
 * registry here serves. ExpandedGalleryImageActivity loads this library in its static block with
 * System.loadLibrary("NativeImageProcessor"); the stand-in's filters (stubs/java/com/zomato/...)
 * do their pixel work in Java, so the library only has to exist and load. The build compiles this
 * file with gcc -shared -fPIC into libNativeImageProcessor.so.
 */

/* Reports that the stand-in library is loaded; nothing calls it. */
int native_image_processor_standin(void)
{
    return 1;
}
