/*
 * The patch module's native part: applies a bsdiff patch (the classic "BSDIFF40" format, three
 * bzip2-compressed blocks) to an old file and writes the new one. JNI entry for
 * com.evrenor.bspatch.BsPatch.bspatch(old, new, patch); returns 0 on success.
 */
#include <bzlib.h>
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* A patch number: 8 bytes little-endian magnitude, sign in the top bit of the last byte. */
static long long offtin(const unsigned char *buf) {
    long long y = buf[7] & 0x7F;
    for (int i = 6; i >= 0; i--) y = y * 256 + buf[i];
    return (buf[7] & 0x80) ? -y : y;
}

static int read_file(const char *path, unsigned char **data, long long *size) {
    FILE *f = fopen(path, "rb");
    if (f == NULL) return -1;
    fseek(f, 0, SEEK_END);
    *size = ftell(f);
    fseek(f, 0, SEEK_SET);
    *data = malloc(*size + 1);
    int ok = *data != NULL && fread(*data, 1, *size, f) == (size_t) *size;
    fclose(f);
    return ok ? 0 : -1;
}

/* Opens a bzip2 stream on the patch file at the given offset. */
static BZFILE *open_block(const char *path, long offset, FILE **f) {
    int err;
    *f = fopen(path, "rb");
    if (*f == NULL || fseek(*f, offset, SEEK_SET) != 0) return NULL;
    BZFILE *bz = BZ2_bzReadOpen(&err, *f, 0, 0, NULL, 0);
    return err == BZ_OK ? bz : NULL;
}

static int read_block(BZFILE *bz, unsigned char *buf, long long len) {
    int err;
    int n = BZ2_bzRead(&err, bz, buf, (int) len);
    return (n == len && (err == BZ_OK || err == BZ_STREAM_END)) ? 0 : -1;
}

static int apply(const char *old_path, const char *new_path, const char *patch_path) {
    unsigned char header[32], buf[8], *old = NULL, *out = NULL;
    long long old_size, new_size, ctrl_len, diff_len, ctrl[3], old_pos = 0, new_pos = 0;
    FILE *f, *cf = NULL, *df = NULL, *ef = NULL;
    BZFILE *cbz = NULL, *dbz = NULL, *ebz = NULL;
    int err, result = -1;

    if ((f = fopen(patch_path, "rb")) == NULL) return -1;
    int got = fread(header, 1, 32, f);
    fclose(f);
    if (got != 32 || memcmp(header, "BSDIFF40", 8) != 0) return -1;
    ctrl_len = offtin(header + 8);
    diff_len = offtin(header + 16);
    new_size = offtin(header + 24);
    if (ctrl_len < 0 || diff_len < 0 || new_size < 0) return -1;
    if (read_file(old_path, &old, &old_size) != 0) goto done;
    if ((out = malloc(new_size + 1)) == NULL) goto done;
    if ((cbz = open_block(patch_path, 32, &cf)) == NULL
        || (dbz = open_block(patch_path, 32 + ctrl_len, &df)) == NULL
        || (ebz = open_block(patch_path, 32 + ctrl_len + diff_len, &ef)) == NULL) goto done;

    while (new_pos < new_size) {
        for (int i = 0; i < 3; i++) {
            if (read_block(cbz, buf, 8) != 0) goto done;
            ctrl[i] = offtin(buf);
        }
        if (ctrl[0] < 0 || ctrl[1] < 0 || new_pos + ctrl[0] + ctrl[1] > new_size) goto done;
        /* Diff bytes are added to the old bytes at the same position. */
        if (read_block(dbz, out + new_pos, ctrl[0]) != 0) goto done;
        for (long long i = 0; i < ctrl[0]; i++) {
            if (old_pos + i >= 0 && old_pos + i < old_size) out[new_pos + i] += old[old_pos + i];
        }
        new_pos += ctrl[0];
        old_pos += ctrl[0];
        /* Extra bytes are copied as they are. */
        if (read_block(ebz, out + new_pos, ctrl[1]) != 0) goto done;
        new_pos += ctrl[1];
        old_pos += ctrl[2];
    }
    if ((f = fopen(new_path, "wb")) == NULL) goto done;
    result = fwrite(out, 1, new_size, f) == (size_t) new_size ? 0 : -1;
    if (fclose(f) != 0) result = -1;

done:
    if (cbz) BZ2_bzReadClose(&err, cbz);
    if (dbz) BZ2_bzReadClose(&err, dbz);
    if (ebz) BZ2_bzReadClose(&err, ebz);
    if (cf) fclose(cf);
    if (df) fclose(df);
    if (ef) fclose(ef);
    free(old);
    free(out);
    return result;
}

JNIEXPORT jint JNICALL Java_com_evrenor_bspatch_BsPatch_bspatch(JNIEnv *env, jclass cls,
        jstring old_path, jstring new_path, jstring patch_path) {
    const char *o = (*env)->GetStringUTFChars(env, old_path, NULL);
    const char *n = (*env)->GetStringUTFChars(env, new_path, NULL);
    const char *p = (*env)->GetStringUTFChars(env, patch_path, NULL);
    int result = apply(o, n, p);
    (*env)->ReleaseStringUTFChars(env, old_path, o);
    (*env)->ReleaseStringUTFChars(env, new_path, n);
    (*env)->ReleaseStringUTFChars(env, patch_path, p);
    return result;
}
