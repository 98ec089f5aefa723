package unnamed;

/**
 * Provides an instance of each extractor the project holds, in the order they are sniffed: Ogg
 * (FLAC, Vorbis, Opus), (E-)AC-3, and streams of AC-4 sync frames.
 */
public final class DefaultExtractorProvider implements ExtractorProvider {

    @Override
    public ContainerExtractor[] createExtractors() {
        return new ContainerExtractor[] {new BitstreamExtractor(), new Ac3Extractor(), new AdtsExtractor()};
    }
}
