/*
 * Stand-in for the game's C++ side (the Cocos2d-x game library, libcocos2dcpp.so).
 * Implements every native method of the game's Java classes:
 *  - the getters PritatixSDKUtil asks the game for return plain values, which the
 *    environment variables GAME_USER_ID, GAME_KTPLAY_USER_ID, GAME_LEVEL, GAME_NICKNAME,
 *    GAME_DIAMOND and GAME_CHANNEL_NO_ACCOUNT ("1" = true) can override;
 *  - the calls into the game print what they receive, one line each ("[game] ..."),
 *    through Java's own System.out.
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *        -o libcocos2dcpp.so stubs/native/game.c
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static const char *env_or(const char *name, const char *def)
{
    const char *v = getenv(name);
    return v != NULL ? v : def;
}

/* prints one line (modified UTF-8 text) with System.out.println */
static void game_println(JNIEnv *env, const char *fmt, ...)
{
    va_list ap;
    va_start(ap, fmt);
    int len = vsnprintf(NULL, 0, fmt, ap);
    va_end(ap);
    char *buf = malloc(len + 1);
    va_start(ap, fmt);
    vsnprintf(buf, len + 1, fmt, ap);
    va_end(ap);

    jclass systemClass = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, systemClass, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, systemClass, outField);
    jclass printStreamClass = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, printStreamClass, "println", "(Ljava/lang/String;)V");
    jstring line = (*env)->NewStringUTF(env, buf);
    (*env)->CallVoidMethod(env, out, println, line);

    (*env)->DeleteLocalRef(env, line);
    (*env)->DeleteLocalRef(env, printStreamClass);
    (*env)->DeleteLocalRef(env, out);
    (*env)->DeleteLocalRef(env, systemClass);
    free(buf);
}

/* text of a Java string for printing; release with release_chars */
static const char *get_chars(JNIEnv *env, jstring s)
{
    return s != NULL ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
}

static void release_chars(JNIEnv *env, jstring s, const char *chars)
{
    if (s != NULL) {
        (*env)->ReleaseStringUTFChars(env, s, chars);
    }
}

/* ---- com.zenrezo.game.account.PritatixSDKUtil: values the game gives ---- */

JNIEXPORT jint JNICALL
Java_com_zenrezo_game_account_PritatixSDKUtil_getCurrentDiamond(JNIEnv *env, jclass cls)
{
    return atoi(env_or("GAME_DIAMOND", "100"));
}

JNIEXPORT jint JNICALL
Java_com_zenrezo_game_account_PritatixSDKUtil_getFCurrentDiamond(JNIEnv *env, jclass cls)
{
    return atoi(env_or("GAME_DIAMOND", "100"));
}

JNIEXPORT jstring JNICALL
Java_com_zenrezo_game_account_PritatixSDKUtil_getGameUserId(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, env_or("GAME_USER_ID", "900001"));
}

JNIEXPORT jstring JNICALL
Java_com_zenrezo_game_account_PritatixSDKUtil_getKTPlayUserId(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, env_or("GAME_KTPLAY_USER_ID", "0"));
}

JNIEXPORT jstring JNICALL
Java_com_zenrezo_game_account_PritatixSDKUtil_getLVString(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, env_or("GAME_LEVEL", "12"));
}

JNIEXPORT jstring JNICALL
Java_com_zenrezo_game_account_PritatixSDKUtil_getNicknameString(JNIEnv *env, jclass cls)
{
    /* "勇者" in UTF-8 */
    return (*env)->NewStringUTF(env, env_or("GAME_NICKNAME", "\xe5\x8b\x87\xe8\x80\x85"));
}

JNIEXPORT jboolean JNICALL
Java_com_zenrezo_game_account_PritatixSDKUtil_isChannelNoAccount(JNIEnv *env, jclass cls)
{
    return strcmp(env_or("GAME_CHANNEL_NO_ACCOUNT", "0"), "1") == 0 ? JNI_TRUE : JNI_FALSE;
}

/* ---- com.zenrezo.game.account.PritatixSDKUtil: calls into the game ---- */

JNIEXPORT void JNICALL
Java_com_zenrezo_game_account_PritatixSDKUtil_responsSMSVerification(JNIEnv *env, jclass cls, jint status, jstring message)
{
    const char *msg = get_chars(env, message);
    game_println(env, "[game] responsSMSVerification status=%d message=%s", (int) status, msg);
    release_chars(env, message, msg);
}

JNIEXPORT void JNICALL
Java_com_zenrezo_game_account_PritatixSDKUtil_responsPhoneBinding(JNIEnv *env, jclass cls, jint status, jstring message)
{
    const char *msg = get_chars(env, message);
    game_println(env, "[game] responsPhoneBinding status=%d message=%s", (int) status, msg);
    release_chars(env, message, msg);
}

JNIEXPORT void JNICALL
Java_com_zenrezo_game_account_PritatixSDKUtil_responsCardBinding(JNIEnv *env, jclass cls, jint status, jstring message)
{
    const char *msg = get_chars(env, message);
    game_println(env, "[game] responsCardBinding status=%d message=%s", (int) status, msg);
    release_chars(env, message, msg);
}

JNIEXPORT void JNICALL
Java_com_zenrezo_game_account_PritatixSDKUtil_sdkLogOut(JNIEnv *env, jclass cls)
{
    game_println(env, "[game] sdkLogOut");
}

/* ---- com.zenrezo.game.account.AndroidAccount ---- */

JNIEXPORT void JNICALL
Java_com_zenrezo_game_account_AndroidAccount_nativeLoginCallback(JNIEnv *env, jclass cls, jint result)
{
    game_println(env, "[game] nativeLoginCallback result=%d", (int) result);
}

JNIEXPORT void JNICALL
Java_com_zenrezo_game_account_AndroidAccount_nativeExitGame(JNIEnv *env, jclass cls)
{
    game_println(env, "[game] nativeExitGame");
}

/* ---- com.zenrezo.game.util.CommonUtil ---- */

JNIEXPORT void JNICALL
Java_com_zenrezo_game_util_CommonUtil_nativeShowExitGameView(JNIEnv *env, jclass cls)
{
    game_println(env, "[game] nativeShowExitGameView");
}

/* ---- com.zenrezo.game.util.MyIapUtil ---- */

JNIEXPORT void JNICALL
Java_com_zenrezo_game_util_MyIapUtil_nativeBuyIAPSuccess(JNIEnv *env, jclass cls, jint productType, jint channel, jstring backJson)
{
    const char *json = get_chars(env, backJson);
    game_println(env, "[game] nativeBuyIAPSuccess productType=%d channel=%d backJson=%s", (int) productType, (int) channel, json);
    release_chars(env, backJson, json);
}

JNIEXPORT void JNICALL
Java_com_zenrezo_game_util_MyIapUtil_nativeBuyIAPCallBack(JNIEnv *env, jclass cls, jint channel, jint result)
{
    game_println(env, "[game] nativeBuyIAPCallBack channel=%d result=%d", (int) channel, (int) result);
}
