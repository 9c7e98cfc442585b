#version 330

uniform sampler2D InSampler;

layout(std140) uniform ScotopicConfig {
    vec4 State; // adaptation, bleach, 0, nightGain
    vec4 Dark;  // darkThreshold, darkSoftness, noiseAmount, eigenlichtLift
    vec4 Look;  // desaturation, blur, peripheral, contrastReduce
    vec4 Tone;  // nightGamma, rodCeiling, tintStrength, fovealDim
};

in vec2 texCoord;
out vec4 fragColor;

vec3 at(vec2 o) { return texture(InSampler, texCoord + o * Look.y / vec2(textureSize(InSampler, 0))).rgb; }

void main() {
    vec3 src = at(vec2(0.0));
    vec3 col = (at(vec2(1.0)) + at(vec2(-1.0)) + at(vec2(1.0, -1.0)) + at(vec2(-1.0, 1.0))) / 4.0;
    float dark = 1.0 - smoothstep(Dark.x - Dark.y, Dark.x + Dark.y, dot(src, vec3(0.2126, 0.7152, 0.0722)));
    float rod = min(pow(dot(col, vec3(0.06, 0.61, 0.33)) * (1.0 - State.y) * State.w, Tone.x), Tone.y) + Dark.w;
    rod += (fract(sin(dot(gl_FragCoord.xy, vec2(12.9898, 78.233))) * 43758.5453) - 0.5) * Dark.z;
    rod = mix(rod, 0.5, Look.w);
    vec3 night = mix(col, mix(vec3(rod), rod * vec3(0.7, 0.9, 1.3), Tone.z), Look.x);
    float w = mix(1.0 - Tone.w, 1.0 + Look.z, min(length(texCoord - 0.5) * 2.0, 1.0));
    fragColor = vec4(mix(src, night, clamp(State.x * dark * w, 0.0, 1.0)), 1.0);
}
